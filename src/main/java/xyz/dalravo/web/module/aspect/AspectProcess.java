/*
 * Wraps one intercepted controller call so that handlers can inspect it before and after it runs.
 * It records its creation time and forwards description calls to the join point. Arguments,
 * signature, target and source location are read from the join point on first access and cached.
 * The aspect must call run exactly once, between the handlers' before and after phases; result and
 * runTime are only meaningful after that.
 */
package xyz.dalravo.web.module.aspect;

import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.SourceLocation;

/**
 * ControllerMethod 切面对象
 *
 */
public class AspectProcess {

    private final ProceedingJoinPoint point;

    /**
     * This is taken when the wrapper is built, before handler checks run, so it marks when
     * interception began rather than when the method started.
     */
    private final long crateTime;

    /**
     * This stays 0 until run completes; it counts only the proceed call, not handler work.
     */
    private long runTime;


    private Object result;

    /**
     * This is set only after proceed returns normally. If the method throws, it stays false and
     * result stays null.
     */
    private boolean hasRun = false;

    private Object[] args;

    private Signature signature;

    private Object target;

    private SourceLocation sourceLocation;

    private String kind;


    /**
     * The constructor is private, so instances come only from builder.
     */
    private AspectProcess(ProceedingJoinPoint point) {
        this.crateTime = System.currentTimeMillis();
        this.point = point;
    }

    public static AspectProcess builder(ProceedingJoinPoint point) {
        return new AspectProcess(point);
    }

    /**
     * The method is protected so the aspect in this package can drive it. A second call throws
     * before proceeding, so the target method cannot be invoked twice through one wrapper.
     */
    protected void run() throws Throwable {
        if (hasRun) {
            throw new Exception("It can only be executed once");
        }
        long startTime = System.currentTimeMillis();
        this.result = point.proceed();
        // Both timestamps come from System.currentTimeMillis, so a call of under a millisecond can
        // record 0.
        this.runTime = System.currentTimeMillis() - startTime;
        hasRun = true;
    }

    public Object[] getArgs() {
        // The cache check is a null test, so a join point that returned null would be queried
        // again on the next call.
        if (Objects.isNull(args)) {
            this.args = this.point.getArgs();
        }
        return args;
    }

    public Signature getSignature() {
        if (Objects.isNull(signature)) {
            this.signature = this.point.getSignature();
        }
        return signature;
    }

    public Object getTarget() {
        if (Objects.isNull(target)) {
            this.target = this.point.getTarget();
        }
        return target;
    }

    public SourceLocation getSourceLocation() {
        if (Objects.isNull(sourceLocation)) {
            this.sourceLocation = this.point.getSourceLocation();
        }
        return sourceLocation;
    }

    @Override
    public String toString() {
        return this.point.toString();
    }

    public String toLongString() {
        return this.point.toLongString();
    }

    public String toShortString() {
        return this.point.toShortString();
    }

    public long getCrateTime() {
        return crateTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public Object getResult() {
        return result;
    }

    public boolean isHasRun() {
        return hasRun;
    }

}
