/*
 * Declares an empty final class with no fields or methods.
 */
package au.com.welberia.iag18;

public final class Placeholder 
{
}
