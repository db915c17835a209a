/*
 * Holds one point of a note: position, colour and brush thickness. Erased points keep NULLCOORD
 * coordinates. The two-argument constructor, used for old records, takes colour and brush from the
 * new-note settings.
 */
package com.valrafen.secretphonenr;

import android.graphics.Color;

/* Punto della nota */
public class cls_FingerNoteTap {
	
	float m_X = Cls_GlobalProp.NULLCOORD;
	float m_Y = Cls_GlobalProp.NULLCOORD;
	float m_Spessore = Cls_GlobalProp.CONST_BRUSH_DEFAULT;
	int m_Color = Color.BLACK;
	
	//costruttore punto nota	
	cls_FingerNoteTap(float p_X, float p_Y) {
		m_X = p_X;
		m_Y = p_Y;
		m_Color = Cls_GlobalProp.config_COLOR_NEWNOTE;
		m_Spessore = Cls_GlobalProp.config_BRUSH_NEWNOTE;
	}
	
	//costruttore punto nota (colorato con spessore)	
	cls_FingerNoteTap(float p_X, float p_Y, int p_Color, float p_brush) {
		m_X = p_X;
		m_Y = p_Y;
		m_Color = p_Color;
		m_Spessore = p_brush;
	}
	
}
