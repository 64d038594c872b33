/*
 * IOException raised when a downloaded promotion payload contains no messages.
 */
package com.dorvofen.locationmessaging.messages.internal;

import java.io.IOException;

class EmptyMessageException extends IOException {
    EmptyMessageException(String message){
        super(message);
    }

}
