-- Schema and seed of the stub back end (Servidor), loaded afresh by every Servidor.iniciar().
-- Facebook id = app user id; account 10xx signs in with token "tok-<first name>", e.g. "tok-ana".
-- 1001 Ana Souza (female, 1995-03-15, Recife -8.05,-34.90): the MAIN user of screen tests. Seeks
--   men 18-40 within 200 km, 25 points, no super powers, 5 likes, 2 photos. Game candidates:
--   1002 Bruno (~1.6 km) and 1004 Diego (~4 km, no place). Yeses to her: Bruno (locked), Carlos
--   (open), Diego (locked), and a "no" from Igor. Her yeses: Carlos (mutual), Hugo. She blocked
--   Eduardo. Pending friend request from Fernanda, 4 notifications, conversations with Carlos
--   (her message last, unread), Fernanda (2 unread for her) and Gabriela (all read).
-- Other users: 1002 Bruno (7 likes, 2 shared with Ana, 3 photos), 1003 Carlos (Olinda, super
--   powers, 120 points), 1005 Eduardo (blocked), 1006 Fernanda (~300 m away, 150 points),
--   1007 Gabriela (9 points, a locked yes from Hugo), 1008 Hugo (too old for Ana), 1009 Igor (too far).
-- Never registered (sign-up tests): 1010 João (male, 05/20/1990, place 501, pending request from
--   Bruno), 1011 Lucas (no birthday), 1012 Marina (female, no place).
-- Places 501 Recife, 502 Olinda, 503 São Paulo. Times are Unix seconds. The loader strips "--"
--   comments and splits on ";": keep both out of string values.

CREATE TABLE lugar (id TEXT PRIMARY KEY, name TEXT, latitude REAL, longitude REAL);
CREATE TABLE conta (id TEXT PRIMARY KEY, first_name TEXT, last_name TEXT, gender TEXT,
    birthday TEXT, lugar TEXT, token TEXT UNIQUE);
CREATE TABLE curtida (id INTEGER PRIMARY KEY, conta TEXT, nm TEXT);
CREATE TABLE foto (id INTEGER PRIMARY KEY, conta TEXT, url TEXT);
CREATE TABLE usuario (id TEXT PRIMARY KEY, nm TEXT, sbn TEXT, nasc TEXT, sx INTEGER,
    u_local TEXT, lat REAL, lon REAL, eqb INTEGER, cqb INTEGER, feb1 INTEGER, feb2 INTEGER,
    alc INTEGER, qm TEXT, pts INTEGER, superp INTEGER);
-- stt: 1 yes, 3 no. ac: 1 once "para" has unlocked the yes sent to them.
CREATE TABLE encontro (id INTEGER PRIMARY KEY, de TEXT, para TEXT, stt INTEGER,
    ac INTEGER DEFAULT 0, dt INTEGER);
CREATE TABLE visita (id INTEGER PRIMARY KEY, de TEXT, para TEXT, dt INTEGER);
CREATE TABLE notificacao (id INTEGER PRIMARY KEY, de TEXT, para TEXT, msg TEXT, dt INTEGER);
-- stt: 0 pending, 1 accepted, 2 refused.
CREATE TABLE solicitacao (id INTEGER PRIMARY KEY, de TEXT, para TEXT, stt INTEGER, dt INTEGER);
CREATE TABLE bloqueio (id INTEGER PRIMARY KEY, de TEXT, para TEXT);
CREATE TABLE chat (id INTEGER PRIMARY KEY, de TEXT, txt TEXT, dt INTEGER);
CREATE TABLE mensagem (id INTEGER PRIMARY KEY, de TEXT, para TEXT, txt TEXT, dt INTEGER,
    ld INTEGER DEFAULT 0);
CREATE TABLE contato (id INTEGER PRIMARY KEY, de TEXT, txt TEXT, dt INTEGER);

INSERT INTO lugar VALUES ('501', 'Recife', -8.05, -34.90), ('502', 'Olinda', -8.01, -34.86),
    ('503', 'São Paulo', -23.55, -46.63);

INSERT INTO conta VALUES
    ('1001', 'Ana', 'Souza', 'female', '03/15/1995', '501', 'tok-ana'),
    ('1002', 'Bruno', 'Lima', 'male', '07/10/1992', '501', 'tok-bruno'),
    ('1003', 'Carlos', 'Melo', 'male', '11/02/1988', '502', 'tok-carlos'),
    ('1004', 'Diego', 'Alves', 'male', '01/20/1990', NULL, 'tok-diego'),
    ('1005', 'Eduardo', 'Reis', 'male', '06/06/1996', '501', 'tok-eduardo'),
    ('1006', 'Fernanda', 'Costa', 'female', '09/30/1997', '501', 'tok-fernanda'),
    ('1007', 'Gabriela', 'Rocha', 'female', '12/01/1993', '502', 'tok-gabriela'),
    ('1008', 'Hugo', 'Martins', 'male', '04/04/1970', '501', 'tok-hugo'),
    ('1009', 'Igor', 'Santos', 'male', '02/02/1994', '503', 'tok-igor'),
    ('1010', 'João', 'Pereira', 'male', '05/20/1990', '501', 'tok-joao'),
    ('1011', 'Lucas', 'Ferreira', 'male', NULL, '502', 'tok-lucas'),
    ('1012', 'Marina', 'Dias', 'female', '08/08/1998', NULL, 'tok-marina');

INSERT INTO curtida (conta, nm) VALUES
    ('1001', 'Forró'), ('1001', 'Praia'), ('1001', 'Cinema'), ('1001', 'Futebol'), ('1001', 'Música'),
    ('1002', 'Praia'), ('1002', 'Culinária'), ('1002', 'Viagens'), ('1002', 'Cinema'),
    ('1002', 'Fotografia'), ('1002', 'Surf'), ('1002', 'Livros'),
    ('1003', 'Futebol'), ('1003', 'Música'), ('1003', 'Praia'),
    ('1006', 'Música'), ('1006', 'Dança'), ('1006', 'Café'),
    ('1010', 'Futebol'), ('1010', 'Cinema'), ('1010', 'Games');

INSERT INTO foto (conta, url) VALUES
    ('1001', 'http://localhost:8080/fotos/1001-1.png'), ('1001', 'http://localhost:8080/fotos/1001-2.png'),
    ('1002', 'http://localhost:8080/fotos/1002-1.png'), ('1002', 'http://localhost:8080/fotos/1002-2.png'),
    ('1002', 'http://localhost:8080/fotos/1002-3.png'), ('1003', 'http://localhost:8080/fotos/1003-1.png');

-- id, nm, sbn, nasc, sx, u_local, lat, lon, eqb, cqb, feb1, feb2, alc, qm, pts, superp
INSERT INTO usuario VALUES
    ('1001', 'Ana', 'Souza', '1995-03-15', 2, 'Recife', -8.05, -34.90, 1, 1, 18, 40, 200, 'Adoro praia e forró.', 25, 0),
    ('1002', 'Bruno', 'Lima', '1992-07-10', 1, 'Recife', -8.06, -34.89, 3, 2, 18, 35, 100, 'Bora tomar um drink no Recife Antigo?', 5, 0),
    ('1003', 'Carlos', 'Melo', '1988-11-02', 1, 'Olinda', -8.01, -34.86, 2, 0, 25, 45, 200, NULL, 120, 1),
    ('1004', 'Diego', 'Alves', '1990-01-20', 1, NULL, -8.08, -34.92, 7, 2, 20, 40, 50, NULL, 0, 0),
    ('1005', 'Eduardo', 'Reis', '1996-06-06', 1, 'Recife', -8.04, -34.91, 1, 2, 18, 30, 200, NULL, 0, 0),
    ('1006', 'Fernanda', 'Costa', '1997-09-30', 2, 'Recife', -8.052, -34.898, 6, 0, 18, 40, 200, 'Café e boa conversa.', 150, 0),
    ('1007', 'Gabriela', 'Rocha', '1993-12-01', 2, 'Olinda', -8.02, -34.87, 5, 1, 25, 45, 300, NULL, 9, 0),
    ('1008', 'Hugo', 'Martins', '1970-04-04', 1, 'Recife', -8.06, -34.91, 4, 2, 40, 60, 200, NULL, 0, 0),
    ('1009', 'Igor', 'Santos', '1994-02-02', 1, 'São Paulo', -23.55, -46.63, 2, 2, 18, 40, 500, NULL, 0, 0);

INSERT INTO encontro (de, para, stt, ac, dt) VALUES
    ('1002', '1001', 1, 0, strftime('%s','now') - 172800),
    ('1003', '1001', 1, 1, strftime('%s','now') - 86400),
    ('1004', '1001', 1, 0, strftime('%s','now') - 7200),
    ('1001', '1003', 1, 0, strftime('%s','now') - 86000),
    ('1001', '1008', 1, 0, strftime('%s','now') - 80000),
    ('1009', '1001', 3, 0, strftime('%s','now') - 3600),
    ('1008', '1007', 1, 0, strftime('%s','now') - 3000);

INSERT INTO bloqueio (de, para) VALUES ('1001', '1005');

INSERT INTO solicitacao (de, para, stt, dt) VALUES
    ('1007', '1001', 1, strftime('%s','now') - 432000),
    ('1001', '1003', 1, strftime('%s','now') - 259200),
    ('1006', '1001', 0, strftime('%s','now') - 3600),
    ('1002', '1010', 0, strftime('%s','now') - 1800);

INSERT INTO visita (de, para, dt) VALUES
    ('1002', '1007', strftime('%s','now') - 864000),
    ('1007', '1001', strftime('%s','now') - 172800),
    ('1002', '1001', strftime('%s','now') - 86400),
    ('1001', '1003', strftime('%s','now') - 82800),
    ('1006', '1001', strftime('%s','now') - 10800);

INSERT INTO notificacao (de, para, msg, dt) VALUES
    ('1001', '1007', 'aceitou sua solicitação de amizade', strftime('%s','now') - 432000),
    ('1003', '1001', 'aceitou sua solicitação de amizade', strftime('%s','now') - 259200),
    ('1007', '1001', 'visitou seu perfil', strftime('%s','now') - 172800),
    ('1002', '1001', 'visitou seu perfil', strftime('%s','now') - 86400),
    ('1001', '1003', 'visitou seu perfil', strftime('%s','now') - 82800),
    ('1006', '1001', 'visitou seu perfil', strftime('%s','now') - 10800);

INSERT INTO chat (de, txt, dt) VALUES
    ('1006', 'Oi, pessoal!', strftime('%s','now') - 172800),
    ('1002', 'Alguém no Recife Antigo hoje?', strftime('%s','now') - 3600),
    ('1001', 'Eu vou!', strftime('%s','now') - 3000),
    ('1007', 'Boa noite a todos', strftime('%s','now') - 600);

INSERT INTO mensagem (de, para, txt, dt, ld) VALUES
    ('1007', '1001', 'Oi Ana, tudo bem?', strftime('%s','now') - 180000, 1),
    ('1001', '1007', 'Tudo ótimo, e você?', strftime('%s','now') - 172800, 1),
    ('1006', '1001', 'Oi! Vi seu perfil.', strftime('%s','now') - 7200, 0),
    ('1006', '1001', 'Vamos tomar um café?', strftime('%s','now') - 3600, 0),
    ('1001', '1003', 'Oi Carlos!', strftime('%s','now') - 1800, 0);
