package corona.graffito.load;

/**
 * Optional configurations when load.
 * <p> This class is just a holder for optional settings,
 * which is not bound to any image load, thus it can be used by any image loader.
 */

@SuppressWarnings("unused")
public class LoadOptions extends LoadOptional<LoadOptions> {

    /**
     * Starts from the defaults set by clear().
     */
    public LoadOptions() {
        super();
    }

    /**
     * Copies every setting of other, whatever its subclass.
     */
    public LoadOptions(LoadOptional other) {
        super(other);
    }

    @Override
    public LoadOptions clone() {
        return new LoadOptions(this);
    }
}
