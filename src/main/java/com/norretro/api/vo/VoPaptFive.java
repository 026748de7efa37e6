/*
 * Holds one word part as an int type code plus English and Chinese strings, filled by the setters
 * or the three-argument constructor; type starts as PREFIX and both strings as null.
 */
package com.norretro.api.vo;

/**
 * 词根词缀
 */
public class VoPaptFive
{
  /**
   * Codes for type; setType and the constructor accept any int, so nothing limits type to these
   * three.
   */
  public static final int PREFIX = 1;
  public static final int SUFFIX = 2;
  public static final int ETYMA = 3;

  private int type = PREFIX;

  private String english = null;

  private String chinese = null;

  public String getCn()
  {
    return chinese;
  }

  public String getEn()
  {
    return english;
  }

  public int getType()
  {
    return type;
  }

  public void setCn(String cn)
  {
    this.chinese = cn;
  }

  public void setEn(String en)
  {
    this.english = en;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public VoPaptFive()
  {
  }

  public VoPaptFive(int type, String en, String cn)
  {
    this.type = type;
    this.english = en;
    this.chinese = cn;
  }

}
