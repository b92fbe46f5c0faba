/*
 * Holds a file's name, length, and read and write permission values, set once by the constructor
 * and exposed only through getters; nothing here checks or interprets them.
 */
package net.belrerix.pki.mkey;

public class BelrerixFileInfo {

  public BelrerixFileInfo(String fileName, int length, int readRight, int writeRight) {
    this.fileName = fileName;
    this.length = length;
    this.readRight = readRight;
    this.writeRight = writeRight;
  }

  public String getFileName() {
    return fileName;
  }

  public int getLength() {
    return length;
  }

  public int getReadRight() {
    return readRight;
  }

  public int getWriteRight() {
    return writeRight;
  }

  private String fileName;
  private int length;
  private int readRight;
  private int writeRight;
}
