/*
 * Pairs a command kind with the callback that reruns it, so SendBirdService can queue deferred
 * calls, drop older ones of the same kind, and run them once pending queries finish.
 */
package com.team.s.sweettalk.chat;

class WaitCommand {

    private Command command;
    private TaskFinishListener taskFinishListener;

    public WaitCommand(Command command, TaskFinishListener taskFinishListener) {
        this.command = command;
        this.taskFinishListener = taskFinishListener;
    }

    public Command getCommand() {
        return command;
    }

    public TaskFinishListener getTaskFinishListener() {
        return taskFinishListener;
    }

    public enum Command {
        joinChannel
    }

    public interface TaskFinishListener {
        void doCommand();
    }
}
