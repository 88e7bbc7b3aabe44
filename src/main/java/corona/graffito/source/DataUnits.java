package corona.graffito.source;

/**
 * Data units contain bytes and percent.
 *
 */
public enum DataUnits implements DataUnit {
    /**
     * For all one-by-one bytes are very small.
     */
    PIECE,

    /**
     * From 0 to 100.
     */
    PERCENT,


    /**
     * Counts single bytes.
     */
    BYTE
}
