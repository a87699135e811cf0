/*
 * Checked exception with no members of its own, so only its type tells it apart.
 */
package com.dradanex.uc.site.error;

public class BuilderCommandError extends Exception {
}
