/*
 * Runs an intercepted AspectJ join point once and keeps what it returned. start builds the
 * instance, which stamps crateTime at construction, then proceeds and records the elapsed
 * milliseconds. If proceed throws, the exception leaves start and no instance is returned.
 */
package xyz.dalravo.web.module.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

public class Process {
    private final ProceedingJoinPoint point;
    private final Long crateTime = System.currentTimeMillis();
    /**
     * Set only after proceed returns normally.
     */
    private Long runTime;
    private Object result;

    private Process(ProceedingJoinPoint point) {
        this.point = point;
    }

    public static Process start(ProceedingJoinPoint point) throws Throwable {
        Process process = new Process(point);
        process.run();
        return process;
    }

    private void run() throws Throwable {
        long startTime = System.currentTimeMillis();
        this.result = point.proceed();
        this.runTime = System.currentTimeMillis() - startTime;
    }

    public Long getCrateTime() {
        return crateTime;
    }

    public Long getRunTime() {
        return runTime;
    }

    public Object getResult() {
        return result;
    }
}
