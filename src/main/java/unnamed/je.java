package unnamed;

/**
 * A holder of a Java class, as ModuleClassHolder implements it.
 */
public interface je {
    Class a();
}
