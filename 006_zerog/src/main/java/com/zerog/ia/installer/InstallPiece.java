package com.zerog.ia.installer;

/** A piece of an installer: an action, a folder or a file that the installer handles. */
public class InstallPiece {
}
