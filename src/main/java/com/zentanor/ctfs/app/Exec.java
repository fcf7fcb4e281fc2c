/*
 * Empty class with no fields, methods or behavior.
 */
package com.zentanor.ctfs.app;

public class Exec {
}
