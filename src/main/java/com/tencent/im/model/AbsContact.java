/*
 * Adds no members, so subclasses implement IContact in full.
 */
package com.tencent.im.model;

public abstract class AbsContact implements IContact {
}
