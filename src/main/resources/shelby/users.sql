-- The accounts that shelby.cc.DBCCAccess certifies: id and pw are checked, name is the int handed
-- on as the session's data, login_time is set at each certify (seconds).
CREATE TABLE IF NOT EXISTS users (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  pw VARCHAR(64) NOT NULL,
  name INT NOT NULL,
  login_time INT NOT NULL DEFAULT 0
);
