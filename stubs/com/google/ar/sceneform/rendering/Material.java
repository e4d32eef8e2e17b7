// Stand-in for Sceneform's Material (Sceneform is not served; no renderer here): what a mesh is drawn with.
package com.google.ar.sceneform.rendering;

public class Material {}
