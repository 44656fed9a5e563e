/**
 * Declares an empty public class that has no fields or methods.
 */
public class $r8$backportedMethods$utility$Boolean$1$hashCode {
}
