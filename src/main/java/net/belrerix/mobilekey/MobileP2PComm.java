/*
 * Operations to open, query, refresh and close a connection, plus setting its event notifier.
 */
package net.belrerix.mobilekey;

public interface MobileP2PComm {
   void CloseConnect();

   long ConnectToPC(String jsonText);

   long GetConnectStatus();

   void Refresh();

   void SetUINotifier(MobileUINotifier mobileUINotifier);
}
