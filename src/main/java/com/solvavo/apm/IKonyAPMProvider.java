package com.solvavo.apm;

/** A listener that KonyAPM keeps for APM events during app runtime. */
public interface IKonyAPMProvider {
}
