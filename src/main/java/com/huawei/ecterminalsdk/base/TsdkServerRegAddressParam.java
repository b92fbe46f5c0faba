/*
 * Holds one primary and three backup registration server entries, each an IP and port in the
 * nested ServerRegPrimary type. The constructor sets all four slots at once, each setter replaces
 * one slot, and any slot may be null. toString prints every slot, writing the word null for an
 * empty one and otherwise delegating to ServerRegPrimary.toString, which filters the IP and port
 * through TsdkLogHelper.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkServerRegAddressParam {

    public TsdkServerRegAddressParam(ServerRegPrimary serverregprimary, ServerRegPrimary serverregbackup1,
        ServerRegPrimary serverregbackup2, ServerRegPrimary serverregbackup3) {

        this.serverregprimary = serverregprimary;
        this.serverregbackup1 = serverregbackup1;
        this.serverregbackup2 = serverregbackup2;
        this.serverregbackup3 = serverregbackup3;
    }


    private ServerRegPrimary serverregprimary;
    
    private ServerRegPrimary serverregbackup1;
    
	private ServerRegPrimary serverregbackup2;
	
    private ServerRegPrimary serverregbackup3;
	

    /**
     * Returns the primary entry; this getter and its setter use the name serverregaddress, while
     * the field is serverregprimary.
     */
    public ServerRegPrimary getServerregaddress() {
        return serverregprimary;
    }
	
    public ServerRegPrimary getServerregbackup1() {
        return serverregbackup1;
    }
	
	public ServerRegPrimary getServerregbackup2() {
        return serverregbackup2;
    }
	
	public ServerRegPrimary getServerregbackup3() {
        return serverregbackup3;
    }
	

    public void setServerregaddress(ServerRegPrimary serverregprimary) {
        this.serverregprimary = serverregprimary;
    }
	
	public void setServerregbackup1(ServerRegPrimary serverregbackup1) {
        this.serverregbackup1 = serverregbackup1;
    }
	
    public void setServerregbackup2(ServerRegPrimary serverregbackup2) {
        this.serverregbackup2 = serverregbackup2;
    }

    public void setServerregbackup3(ServerRegPrimary serverregbackup3) {
        this.serverregbackup3 = serverregbackup3;
    }
	
    @Override
    public String toString(){
        // Each slot is null-checked on its own, so a partly filled parameter still prints without
        // a NullPointerException.
        return "TsdkServerRegAddressParam{"
                + "serverregprimary=" + (null == serverregprimary ? "null" : serverregprimary.toString())
                + ", serverregbackup1=" + (null == serverregbackup1 ? "null" : serverregbackup1.toString())
                + ", serverregbackup2=" + (null == serverregbackup2 ? "null" : serverregbackup2.toString())
                + ", serverregbackup3=" + (null == serverregbackup3 ? "null" : serverregbackup3.toString())
                + '}';
    }



    /**
     * Fixed IP and port pair used for the primary slot and for each backup slot; it declares no
     * getters or setters.
     */
    public static class ServerRegPrimary {


		private String ip;
    
		private int port;
		
        public ServerRegPrimary(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public String toString(){
            return "ServerRegPrimary{"
                    + "ip='" + TsdkLogHelper.sensitiveInfoFilter(ip).get() + '\''
                    + ", port=" + TsdkLogHelper.sensitiveInfoFilter(port).get()
                    + '}';
        }
    }

}
