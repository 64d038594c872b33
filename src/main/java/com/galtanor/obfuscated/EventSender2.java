package com.galtanor.obfuscated;

/** TODO */
public class EventSender2 {
}
