package corona.graffito.load;

import corona.graffito.Component;

/**
 * A {@link corona.graffito.load.Target} binder, which binds a Target to the objects it accepts.
 *
 * @param <O> the given object type.
 * @param <R> the Target's resource type.
 */
public abstract class TargetBinder<O, R> extends Component {

    public abstract boolean accept(O object);

    public abstract Target<R> bind(O object);

}
