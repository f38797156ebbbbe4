package unnamed;

/**
 * Holds a class together with a module name. Equality and the hash use only the class, so two
 * holders that differ only in moduleName are equal.
 */
public final class ModuleClassHolder implements je {
    public final String moduleName;

    public final Class jClass;

    public ModuleClassHolder(Class cls, String str) {
        il0.f(cls, "jClass");
        il0.f(str, "moduleName");
        this.jClass = cls;
        this.moduleName = str;
    }

    @Override
    public Class a() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ModuleClassHolder) && il0.a(a(), ((ModuleClassHolder) obj).a());
    }

    @Override
    public int hashCode() {
        return a().hashCode();
    }

    @Override
    public String toString() {
        return a().toString() + " (Kotlin reflection is not available)";
    }
}
