/*
 * Marker interface extending IHxObject that declares no members of its own.
 */
package nortavo.haxe.utils;

import haxe.lang.IHxObject;

public abstract interface IConfigPacker extends IHxObject
{
}
