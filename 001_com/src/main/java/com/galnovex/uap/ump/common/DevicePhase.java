/*
 * Device-type value with three shared constants for PC, Ipad and Iphone, whose equality, hash and
 * text all come from the devtype field alone.
 */
package com.galnovex.uap.ump.common;

/***
 * 设备类型信息
 */
public class DevicePhase extends MobileAppDevVO {

  private static final long serialVersionUID = -772668355350651806L;

  /**
   * @param dev_type
   */
  public DevicePhase(String dev_type) {
    super();
    // Sets devtype, not dev_type, since devtype is the field that equals, hashCode and toString
    // read.
    this.setDevtype(dev_type);
  }

  /**
   * PC
   */
  public final static DevicePhase PC = new DevicePhase("PC");

  /**
   * Ipad
   */
  public final static DevicePhase Ipad = new DevicePhase("Ipad");

  /**
   * Iphone
   */
  public final static DevicePhase Iphone = new DevicePhase("Iphone");

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hash depends only on devtype: 31 plus its hash, or 31 when devtype is null, so equal objects
    // hash alike.
    result = prime * result + ((this.getDevtype() == null) ? 0 : this.getDevtype().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // A String argument counts as equal when it matches devtype, so PC.equals("PC") returns true.
    if (obj instanceof String) {
      return obj.equals(this.getDevtype());
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final DevicePhase other = (DevicePhase) obj;
    if (this.getDevtype() == null) {
      if (other.getDevtype() != null) {
        return false;
      }
    }
    else if (!this.getDevtype().equals(other.getDevtype())) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return this.getDevtype();
  }

}
