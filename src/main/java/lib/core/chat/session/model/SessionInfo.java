/*
 * Lets a chat session expose its draft's extra data as a map from string keys to AitBlockBean.
 */
package lib.core.chat.session.model;

import com.bratetia.module.chat.bean.AitBlockBean;

import java.util.Map;

/**
 * The state of an open chat input that a draft keeps besides its text: the @-mention blocks.
 */
public interface SessionInfo {

    Map<String, AitBlockBean> getDraftExtra();
}
