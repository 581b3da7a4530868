package iuap.ref.sdk.refmodel.model;

/** Stand-in for the picker framework's tree picker base. */
public abstract class AbstractTreeRefModel extends AbstractRefModel {
}
