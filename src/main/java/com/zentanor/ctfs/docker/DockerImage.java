/*
 * Declares the public class DockerImage, which has no fields or methods.
 */
package com.zentanor.ctfs.docker;

public class DockerImage 
{
}
