// Replacement for the Haxe runtime's IHxObject (the Haxe Java target's runtime, not in the repo):
// marker interface of Haxe objects; the reflection members live on HxObject, which every implementor extends.
package haxe.lang;

public interface IHxObject {
}
