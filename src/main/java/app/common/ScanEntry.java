package app.common;

/**
 * One entry of a ScanResult; ScanResult only lists them.
 */
interface ScanEntry {
}
