-- Table written by cn.mivovik.im.test.SaveMsg (database "apis"); each UUID is stored as its two longs.
CREATE TABLE IF NOT EXISTS chatMessage (
  mMessageId bigint NOT NULL,
  lMessageId bigint NOT NULL,
  mSenderId bigint,
  lSenderId bigint,
  mReceiverId bigint,
  lReceiverId bigint,
  sendType smallint,
  fontStyle smallint,
  fontColor integer,
  fontSize smallint,
  fontFamily varchar(64),
  messageBody text,
  receiveTime integer,
  sendTime integer,
  PRIMARY KEY (mMessageId, lMessageId)
);
