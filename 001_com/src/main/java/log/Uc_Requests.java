/*
 * Declares a public class in the log package with no members.
 */
package log;

public class Uc_Requests
{
}
