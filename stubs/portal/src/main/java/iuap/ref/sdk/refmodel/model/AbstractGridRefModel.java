package iuap.ref.sdk.refmodel.model;

/** Stand-in for the picker framework's grid picker base. */
public abstract class AbstractGridRefModel extends AbstractRefModel {
}
