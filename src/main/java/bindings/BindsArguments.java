package bindings;

/**
 * Last argument of ComplianceComponent's constructor; the component reads nothing from it.
 */
public final class BindsArguments {
}
