/*
 * Checked exception with no members of its own, so only its type tells it apart.
 */
package com.dradanex.uc.site.error;

public class BuilderFileError extends Exception {
}
