/*
 * Models a command message read from JSON as a command string plus an array of Parameter key-value
 * pairs. Callers compare the command against the three static names; nothing here checks that it
 * is one of them.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a command from the talon api.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status implements Serializable {
	public static String CommandInformation = "Information";
	public static String CommandForceUpdate = "Force Update";
	public static String CommandOptionalUpdate = "Optional Update";

	private static final long serialVersionUID = -6477159623550353314L;
	private String command;
	private Parameter[] parameters;

	@JsonProperty("Command")
	public void setCommand(String value) {
		command = value;
	}

	public String getCommand() {
		return command;
	}

	@JsonProperty("Parameters")
	public void setParameters(Parameter[] value) {
		parameters = value;
	}

	public Parameter[] getParameters() {
		return parameters;
	}
}
