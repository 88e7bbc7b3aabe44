package corona.graffito.load;

/**
 * Chooses the stage a job goes on with.
 */
public interface LoadInterceptor {

    /**
     * @param last the stage that just ended, or null at the start.
     * @param next the stage the job would go on with.
     * @return the stage to go on with, null to stop.
     */
    LoadStage onInterceptStage(LoadStage last, LoadStage next);
}
