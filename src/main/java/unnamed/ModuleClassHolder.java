/*
 * Pairs a Java class with a module name so it can serve as a Kotlin declaration container where
 * Kotlin reflection is absent: it reports its class, but member lookup throws.
 */
package unnamed;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KCallable;

import java.util.Collection;

public final class ModuleClassHolder implements ClassBasedDeclarationContainer {
    public final String moduleName;

    public final Class jClass;

    public ModuleClassHolder(Class jClass, String moduleName) {
        // A null class or module name fails here, before any field is set.
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public Class getJClass() {
        return this.jClass;
    }

    /**
     * Members need Kotlin reflection, which is not available.
     */
    @Override
    public Collection<KCallable<?>> getMembers() {
        throw new KotlinReflectionNotSupportedError();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the class is compared, so holders for one class under different module names are
        // equal, and hashCode agrees with this.
        return (obj instanceof ModuleClassHolder) && Intrinsics.areEqual(getJClass(), ((ModuleClassHolder) obj).getJClass());
    }

    @Override
    public int hashCode() {
        return getJClass().hashCode();
    }

    @Override
    public String toString() {
        return getJClass().toString() + " (Kotlin reflection is not available)";
    }
}
