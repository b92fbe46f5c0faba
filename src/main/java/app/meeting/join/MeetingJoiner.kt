/*
 * Contract for joining a conference by ID and password, with a chainable listener setter.
 */
package app.meeting.join

import app.cloudlink.notify.StatusListener

interface MeetingJoiner {

    val listener: StatusListener?

    fun setListener(listener: StatusListener?): MeetingJoiner

    fun join(confId: String, password: String, displayName: String?)
}
