package c.e.b.z;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
    /**
     * The raw type
     */
    final Class<? super T> a;

    /**
     * The captured type
     */
    final Type b;

    /**
     * The hashcode
     */
    final int c_4;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>Clients create an empty anonymous subclass. Doing so embeds the type
     * parameter in the anonymous class's type hierarchy so we can reconstitute it
     * at runtime despite erasure.
     */
    @SuppressWarnings("unchecked")
    protected a_2() {
        // Reads the type argument from the runtime class's generic superclass, so this only works
        // from a subclass such as new a_2<List<String>>() {}; an instance of a_2 itself or of a
        // raw subclass throws.
        this.b = d(getClass());
        // b has to be assigned first, because the raw class and the hash below are both derived
        // from it.
        this.a = (Class<? super T>) $Gson$Types.getRawType(b);
        this.c_4 = b.hashCode();
    }

    /**
     * Constructs a type literal manually.
     */
    @SuppressWarnings("unchecked")
    a_2(Type type) {
        com.google.gson.internal.$Gson$Preconditions.checkNotNull(type);
        this.b = $Gson$Types.canonicalize(type);
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        this.c_4 = this.b.hashCode();
    }

    /**
     * Returns a type literal for the given {@code Class}.
     *
     * @param type type
     * @return type literal
     */
    public static <T> a_2<T> a(Class<T> type) {
        return new a_2<>(type);
    }

    /**
     * Returns a type literal for the given {@code Type}.
     *
     * @param type type
     * @return type literal
     */
    public static a_2<?> b(Type type) {
        // Object only satisfies the constructor; an arbitrary Type gives no compile-time element
        // type, so the result is a wildcard.
        return new a_2<Object>(type);
    }

    /**
     * Gets type from super class's type parameter.
     */
    static Type d(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw superclass means the subclass named no type argument, so there is nothing to
        // capture.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Index 0 is T only when the subclass extends a_2 directly; a deeper generic subclass
        // yields the first argument of its own parent instead.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> c() {
        return a;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type e() {
        return b;
    }

    /**
     * Two type literals are equal when their captured types are equal.
     */
    @Override
    public final boolean equals(Object o) {
        // The concrete subclass is not compared, so literals made from different anonymous
        // subclasses can still be equal.
        return o instanceof a_2
                && $Gson$Types.equals(b, ((a_2<?>) o).b);
    }

    @Override
    public final int hashCode() {
        return this.c_4;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(b);
    }
}
