-- dbo.MyMess keeps one row a message of the Message_*.properties files; dbo.BackupMyMess copies
-- every row into dbo.MyMessBackup with the time of the backup.
CREATE TABLE dbo.MyMess (
	id INT NOT NULL PRIMARY KEY,
	app NVARCHAR(100),
	messCode NVARCHAR(200),
	en NVARCHAR(4000),
	zh_CN NVARCHAR(4000),
	zh_TW NVARCHAR(4000),
	webMess BIT,
	remarks NVARCHAR(4000),
	iRev INT,
	createdBy NVARCHAR(100),
	createdDate DATETIME,
	approvedBy NVARCHAR(100),
	approvedDate DATETIME,
	lastModifyBy NVARCHAR(100),
	lastModifyDate DATETIME,
	readOnly BIT
);

CREATE TABLE dbo.MyMessBackup (
	id INT NOT NULL,
	app NVARCHAR(100),
	messCode NVARCHAR(200),
	en NVARCHAR(4000),
	zh_CN NVARCHAR(4000),
	zh_TW NVARCHAR(4000),
	webMess BIT,
	remarks NVARCHAR(4000),
	iRev INT,
	createdBy NVARCHAR(100),
	createdDate DATETIME,
	approvedBy NVARCHAR(100),
	approvedDate DATETIME,
	lastModifyBy NVARCHAR(100),
	lastModifyDate DATETIME,
	readOnly BIT,
	backupDate DATETIME
);
