package beldetia.marvin.modelling.util;

/**
 * Lets the caller of a long calculation ask for it to stop.
 */
public interface SimpleCanceller {

    /**
     * Returns whether the calculation should stop.
     *
     * @return <code>true</code> if the calculation has been cancelled.
     */
    public boolean isCancelled();
}
