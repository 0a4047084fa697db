/*
 * Holds the package's custom permission name as a constant for Java code.
 */
package com.dalritro.nazareth;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.dalritro.nazareth.permission.C2D_MESSAGE";
	}
}
