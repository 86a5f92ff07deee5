/*
 * Holds five strings in public mutable fields, set by the constructor in argument order, with no
 * checks.
 */
package com.alrarel.jniComApi;

public class ParamInfo {

    public String P1 ;
    public String P2 ;
    public String P3 ;
    public String P4 ;
    public String P5 ;

    public ParamInfo(String strP1,String strP2,String strP3,String strP4,String strP5)
    {
        P1 = strP1 ;
        P2 = strP2 ;
        P3 = strP3 ;
        P4 = strP4 ;
        P5 = strP5 ;
    }
}
