function journalReady() { return true; }
