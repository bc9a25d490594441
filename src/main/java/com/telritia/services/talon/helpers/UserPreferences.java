/*
 * Holds a user's settings, of which the only one is the signature. The signature is kept in an
 * inner class whose name, title and email are plain strings set one at a time.
 */
package com.telritia.services.talon.helpers;

import java.io.Serializable;

/**
 * The settings of one user, stored as a whole with Java serialization by
 * {@link UserPreferencesHandler}.
 */
public class UserPreferences implements Serializable {
    private static final long serialVersionUID = 7699051171399525614L;

    /**
     * This is null until setSignature is called.
     */
    private SignaturePreferences signature;

    public SignaturePreferences getSignature() {
        return signature;
    }

    public void setSignature(SignaturePreferences signature) {
        this.signature = signature;
    }

    /**
     * The lines appended to posts. Null or empty values are left out of the signature.
     */
    public class SignaturePreferences implements Serializable {
        private static final long serialVersionUID = 1753489950949286777L;

        /**
         * SignaturePreferences is an inner, non-static class, so each instance holds its enclosing
         * UserPreferences. It is therefore made with outer.new SignaturePreferences(), and
         * serializing it also serializes that outer object.
         */
        private String name;
        private String title;
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
