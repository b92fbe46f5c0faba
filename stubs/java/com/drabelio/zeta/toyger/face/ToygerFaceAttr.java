/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK: attributes of a detected face.
 */
package com.drabelio.zeta.toyger.face;

public class ToygerFaceAttr {
    public float quality;
}
