/*
 * Supplies meeting bridge functions to the register; each functionList call returns a new list
 * holding one JoinMeetingFunction.
 */
package app.meeting.bridge

import com.tencent.smtt.bridge.api.IJSFunction

import app.bridge.BaseJsFunctionRegister

class MeetingFunctionList : BaseJsFunctionRegister() {
    override fun functionList(): List<IJSFunction<*>> {
        return listOf(
            JoinMeetingFunction()
        )
    }
}
