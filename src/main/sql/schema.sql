-- The tables, views and report procedures that the app's SQL reads, in MariaDB.
-- Load: mariadb -uroot -e 'CREATE DATABASE IF NOT EXISTS kreonsilkindia' && mariadb -uroot kreonsilkindia < src/main/sql/schema.sql

-- Parties: all of them, with their brokers, and by salesman
CREATE OR REPLACE TABLE web_partyhelp12 (partyid INT PRIMARY KEY, party VARCHAR(100));
CREATE OR REPLACE TABLE web_partyhelp1 (partyid INT, party VARCHAR(100), brok INT, broker VARCHAR(100));
CREATE OR REPLACE TABLE salesman (salesmanid INT, partyid INT, partyname VARCHAR(100), brok INT, broker VARCHAR(100));
CREATE OR REPLACE VIEW web_sabuser_view AS SELECT party, partyid, brok FROM web_partyhelp1;

-- What is sold
CREATE OR REPLACE TABLE web_quality (qualityid INT PRIMARY KEY, quality VARCHAR(100));
CREATE OR REPLACE TABLE web_design1 (designid INT PRIMARY KEY, design VARCHAR(100), qualityid INT);
CREATE OR REPLACE TABLE web_shade (shadeid INT PRIMARY KEY, shade VARCHAR(100));
CREATE OR REPLACE TABLE web_status (statusid INT PRIMARY KEY, status VARCHAR(50));

-- Orders and their lines
CREATE OR REPLACE TABLE ordermst (ENTNO INT AUTO_INCREMENT PRIMARY KEY, ENTDT DATE, party INT, STATUSID INT);
CREATE OR REPLACE TABLE orderdet (ENTNO INT, PRODID INT, DSNOID INT, QTY DECIMAL(12, 2));
CREATE OR REPLACE VIEW web_order AS SELECT ENTNO AS orderno, ENTNO AS ordernoid, party FROM ordermst;

-- Dispatches and their lines
CREATE OR REPLACE TABLE dispmst (ENTNO INT AUTO_INCREMENT PRIMARY KEY, ENTDT DATE, party INT);
CREATE OR REPLACE TABLE dispdet (ENTNO INT, prodid INT, dsnoid INT, shadeid INT, qty DECIMAL(12, 2));

-- Bank receipts
CREATE OR REPLACE TABLE bankrcpt (ENTNO INT AUTO_INCREMENT PRIMARY KEY, ENTDT DATE, acno INT, brok INT, amount DECIMAL(12, 2));

-- The reports: each appends the screen's filter (conditions on the aliases below) to its SELECT
DELIMITER //
CREATE OR REPLACE PROCEDURE order_report(IN filter TEXT)
BEGIN
    SET @report = CONCAT('SELECT ENT.ENTNO AS `Order No`, DATE_FORMAT(ENT.ENTDT, ''%d-%m-%Y'') AS `Date`, p.party AS Party,
            q.quality AS Quality, d.design AS Design, A.QTY AS Qty, s.status AS Status
        FROM ordermst ENT
        JOIN web_order b ON b.ordernoid = ENT.ENTNO
        JOIN orderdet A ON A.ENTNO = ENT.ENTNO
        LEFT JOIN web_partyhelp12 p ON p.partyid = b.party
        LEFT JOIN web_quality q ON q.qualityid = A.PRODID
        LEFT JOIN web_design1 d ON d.designid = A.DSNOID
        LEFT JOIN web_status s ON s.statusid = ENT.STATUSID
        WHERE 1 = 1', IFNULL(filter, ''), ' ORDER BY ENT.ENTNO');
    PREPARE report FROM @report;
    EXECUTE report;
    DEALLOCATE PREPARE report;
END //

CREATE OR REPLACE PROCEDURE dispatch_report(IN filter TEXT)
BEGIN
    SET @report = CONCAT('SELECT b.ENTNO AS `Challan No`, DATE_FORMAT(b.ENTDT, ''%d-%m-%Y'') AS `Date`, p.party AS Party,
            q.quality AS Quality, d.design AS Design, sh.shade AS Shade, a.qty AS Qty
        FROM dispmst b
        JOIN dispdet a ON a.ENTNO = b.ENTNO
        LEFT JOIN web_partyhelp12 p ON p.partyid = b.party
        LEFT JOIN web_quality q ON q.qualityid = a.prodid
        LEFT JOIN web_design1 d ON d.designid = a.dsnoid
        LEFT JOIN web_shade sh ON sh.shadeid = a.shadeid
        WHERE 1 = 1', IFNULL(filter, ''), ' ORDER BY b.ENTDT, b.ENTNO');
    PREPARE report FROM @report;
    EXECUTE report;
    DEALLOCATE PREPARE report;
END //

CREATE OR REPLACE PROCEDURE bank_report(IN filter TEXT)
BEGIN
    SET @report = CONCAT('SELECT b.ENTNO AS `Receipt No`, DATE_FORMAT(b.ENTDT, ''%d-%m-%Y'') AS `Date`, p.party AS Party,
            b.amount AS Amount
        FROM bankrcpt b
        LEFT JOIN web_partyhelp12 p ON p.partyid = b.acno
        WHERE 1 = 1', IFNULL(filter, ''), ' ORDER BY b.ENTDT, b.ENTNO');
    PREPARE report FROM @report;
    EXECUTE report;
    DEALLOCATE PREPARE report;
END //
DELIMITER ;
