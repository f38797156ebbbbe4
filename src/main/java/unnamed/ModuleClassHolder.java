package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a class together with a module name. Equality and the hash use only the class, so two
 * holders that differ only in moduleName are equal.
 */
public final class ModuleClassHolder implements je {
    public final String moduleName;

    public final Class jClass;

    public ModuleClassHolder(Class cls, String str) {
        Intrinsics.checkNotNullParameter(cls, "jClass");
        Intrinsics.checkNotNullParameter(str, "moduleName");
        this.jClass = cls;
        this.moduleName = str;
    }

    @Override
    public Class a() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ModuleClassHolder) && Intrinsics.areEqual(a(), ((ModuleClassHolder) obj).a());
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
