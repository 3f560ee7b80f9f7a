package com.ixvibex.taiwanair.model;

/**
 * One entry of the EPA's AQFN forecast feed; nothing reads its fields yet.
 */
public class AQFN {
}
