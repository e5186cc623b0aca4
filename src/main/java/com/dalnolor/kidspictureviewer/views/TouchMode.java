package com.dalnolor.kidspictureviewer.views;

/**
 * Sets the method of panning and zooming. 
 */
enum TouchMode
{
	//not ready for anything.
	UNDEFINED,
	// panning (when zoomed in) mode
	PAN,
	// scaling (multi-touch) mode
	PINCHZOOM
}
