package com.ixvibex.taiwanair.model;

/**
 * One station of AQISITE.json; nothing reads its fields yet.
 */
public class SITE {
}
