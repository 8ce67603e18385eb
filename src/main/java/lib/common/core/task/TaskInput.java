package lib.common.core.task;

/** The type of a task's background parameters. */
public class TaskInput {
}
