/*
 * Declares storage of numbered data items: create one with a password and length, query its
 * length, delete it, and read or write at a position.
 */
package net.belrerix.pki;

public interface IPersistentData {
	public void createData(int dataID,String password,int dataLen) throws PkiException;
	public void deleteData(int dataID) throws PkiException;
	public int  getDataLength(int dataID) throws PkiException;
	public int  readData(int dataID,int readPos,byte[] readDataBuf,int readDataBufOffset,int readDataBufSize) throws PkiException;
	public void writeData(int dataID,int writePos,byte[] data) throws PkiException;
}
