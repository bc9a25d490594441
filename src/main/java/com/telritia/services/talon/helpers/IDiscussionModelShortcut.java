/*
 * Contract for loading a topic together with its discussion and course.
 */
package com.telritia.services.talon.helpers;

public interface IDiscussionModelShortcut {
    DiscussionModelShortcut.DiscussionCollection getDiscussionModelByTopicId(long topicId);
}
