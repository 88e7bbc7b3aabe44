package corona.graffito.source;

/**
 * A simple unit provide the basic information of this kind of data. The numbers
 * may be offsets, positions, lengths or indexes.
 */
public interface DataUnit {
}
